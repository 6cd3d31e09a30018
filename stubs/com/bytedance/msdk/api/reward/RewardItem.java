package com.bytedance.msdk.api.reward;

/**
 * Stand-in for the GroMore SDK: the reward a verified reward video grants. The callers only pass
 * it on, so it carries nothing.
 */
public class RewardItem {
}
