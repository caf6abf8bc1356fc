/*
 * Picks one field of a policy entity according to the channel code from ChannelManager. Channel
 * 10006 selects thr. Channel 10005 and every other code select gp. Both methods use this same
 * mapping for their own entity type.
 */
package app.util;

import android.content.Context;

import com.common.entity.ChannelPolicyEntity;
import com.common.entity.NativePolicyPublisherEntity;

/**
 * 渠道政策值获取
 */
public class ChannelPolicyHelper {

    public static int getChannelPolicyValue(Context context, ChannelPolicyEntity policyEntity) {
        int policyValue;
        // Unknown channel codes fall through to default, which uses the same gp value as 10005.
        switch (ChannelManager.getInstance().getChannelCode(context)) {
            case 10006:
                policyValue = policyEntity.thr;
                break;
            case 10005:
                policyValue = policyEntity.gp;
                break;
            default:
                policyValue = policyEntity.gp;
                break;
        }

        return policyValue;
    }


    public static boolean getNativePolicyValue(Context context, NativePolicyPublisherEntity policyPublisherEntity) {
        boolean policyValue;
        switch (ChannelManager.getInstance().getChannelCode(context)) {
            case 10006:
                policyValue = policyPublisherEntity.thr;
                break;
            case 10005:
                policyValue = policyPublisherEntity.gp;
                break;
            default:
                policyValue = policyPublisherEntity.gp;
                break;
        }

        return policyValue;
    }


}
