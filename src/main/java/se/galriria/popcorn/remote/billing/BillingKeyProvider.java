/*
 * Returns the billing key by passing a stored encoded string to the inherited decode, and supplies
 * getDecodingKey for the EncodedKey base class. The decoding key is nine long constants, each
 * written in base 2 and joined in order, with a leading minus sign for each negative constant.
 */
package se.galriria.popcorn.remote.billing;

import se.galriria.billing.EncodedKey;

public class BillingKeyProvider extends EncodedKey {
    @Override
    public final String getKey() {
        return decode("XhmLL2uasIiiM2CZ7IXviw98gQpjKg7KnVeJKXwCiEvU_Xx;MnrrTdKhI;:68QZKs7d28KSyd9rDk4t" + ".+.;J5MPxFFX.,s2Tz_kSKERCln/e+6K+V_sJSP;PXQZYhrh1,RB_Jb6GCZ37QJEaFG1w;3BiXgiW2uRbK2L+1V:iJx1i72Bw" + "6ZYWm92,8weiHWFNhH93u;s_GCbRGZ/yNM8hbkN7muTMH447Z7RS4poRgPDjlLlaUy_zpWGXPDh+sFZeRHHVYTaOaFr9GpG/," + ":C6wg6Q;rtIQsID__QBIMBIj_IBgkNh:kG9iwB,QEF__OC__Q8MIIB_gKC_CEQhWY/_DedRhwMJ:V,_4_TXnSFPGstZBnZhrh" + "CteKNdpPx8dJXS6.z;1ieC");
    }

    @Override
    protected final String getDecodingKey() {
        return Long.toString(3131351651321351331L, 2) + Long.toString(8312135321351351321L, 2) + Long.toString(-56421321384341321L, 2) + Long.toString(8615321354684151660L, 2) + Long.toString(-984651321384315354L, 2) + Long.toString(3213483124168468731L, 2) + Long.toString(-488544196841964994L, 2) + Long.toString(-752035468150036846L, 2) + Long.toString(4832124510358468432L, 2);
    }
}
