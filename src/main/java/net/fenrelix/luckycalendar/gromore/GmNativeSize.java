/*
 * Works out the image size in dp to request for a native ad id, starting from the screen width in
 * dp.
 */
package net.fenrelix.luckycalendar.gromore;

import com.blankj.utilcode.util.ScreenUtils;
import com.tg.net.packercore.Pair;

import net.fenrelix.answer.TgApplication;
import net.fenrelix.core.R;

public class GmNativeSize {

    public static Pair<Integer, Integer> getNativeSizeDp(String rid) {
        // Dividing pixels by density gives dp; for example, 1080 px at density 3.0 gives 360.
        int width = (int) (1.0f * ScreenUtils.getScreenWidth() / ScreenUtils.getScreenDensity());
        int height = 0;
        // Ids are matched case-insensitively. The small default gets height 130, the popup id
        // loses 60 dp of width, and any unlisted id loses 26.
        if (GroMoreManager.GM_NATIVE_BIG_DEFAULT.equalsIgnoreCase(rid)) {
            //大图
            height = 0;
        } else if (GroMoreManager.GM_NATIVE_SMALL_DEFAULT.equalsIgnoreCase(rid)) {
            //小图
            height = 130;
        } else if (TgApplication.instance.getResources().getString(R.string.GM_OTHER_NATIVE_POP).equalsIgnoreCase(rid)) {
            //弹窗
            width = width - 60;
            height = 0;
        } else {
            width = width - 26;
            height = 0;
        }
        return Pair.of(width, height);
    }
}
