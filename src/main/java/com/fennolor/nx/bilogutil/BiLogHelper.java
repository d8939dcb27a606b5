package com.fennolor.nx.bilogutil;

/**
 * Step-code log of a channel adapter: the same record as NXBiLogUtil.logByCode, but with the
 * plat type and channel split from this channel id (last digit = plat type, the rest = channel,
 * as the game splits it) and this sub-channel id.
 */
public class BiLogHelper {
    private int mPlatType;
    private int mChannel;
    private int mChildId;

    public BiLogHelper(int channelId, int childId) {
        mPlatType = channelId % 10;
        mChannel = channelId / 10;
        mChildId = childId;
    }

    public void LogStepCode(int stepCode) {
        NXBiLogUtil.send(String.valueOf(stepCode), "", "", mPlatType, mChannel, mChildId, false);
    }
}
