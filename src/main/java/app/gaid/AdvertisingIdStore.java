/*
 * Keeps one shared instance with a cached "gaid" string. saveGaid passes nonempty values to
 * c_2.a(m.a()).a under the key "gaid". getGaid reads back through c_2.a(m.a()).b only while
 * m.c().r("gaid") is true.
 */
package app.gaid;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.c_2;
import com.bytedance.sdk.openadsdk.core.m;

public class AdvertisingIdStore {

    private String gaid;

    private AdvertisingIdStore(){
        this.gaid = "";
    }

    /**
     * Being volatile, together with the double check in getInstance, lets other threads see a
     * fully built instance.
     */
    private static volatile AdvertisingIdStore adIdStore = null;

    public static AdvertisingIdStore getInstance(){
        if(adIdStore == null){
            synchronized (AdvertisingIdStore.class){
                if(adIdStore == null){
                    adIdStore = new AdvertisingIdStore();
                }
            }
        }
        return adIdStore;
    }


    /**
     * Null or empty values are ignored. This static call never updates the cached field, so an
     * instance that already holds a value keeps returning it.
     */
    public static void saveGaid(String value){
        if(!TextUtils.isEmpty(value)){
            c_2.a(m.a())
                    .a("gaid", value);
        }
    }


    public String getGaid() {
        String curGaid = "";
        if(m.c().r("gaid")){
            // A nonempty cached value is returned without another lookup. An empty result leaves
            // the cache empty, so the next call looks up again.
            if(!TextUtils.isEmpty(gaid)){
                return gaid;
            }
            gaid = c_2.a(m.a()).b("gaid", "");
            return gaid;
        }
        return curGaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

}
