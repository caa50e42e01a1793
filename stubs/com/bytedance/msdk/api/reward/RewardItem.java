// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): the reward granted by a reward video.
package com.bytedance.msdk.api.reward;

public class RewardItem {
}
