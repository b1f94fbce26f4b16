// Stand-in for Ocean Engine (bytedance) conversion SDK's config (obfuscated name): the SDK reaches nothing outside,
// so the settings are taken and not kept.
package com.bytedance.ads.convert.lu4e28;

public class iiLlu4e2811LI_2 {
    /** Supplies an id when the SDK asks for it. */
    public interface IdSupplier {
        String get();
    }

    public void 丨lLlLI(boolean enable) {
    }

    public void 丨L(boolean enable) {
    }

    public void i丨lliIi(boolean enable) {
    }

    public void IL丨L(boolean enable) {
    }

    /** setCustomOaidCallback */
    public void iiIlLlIIl(IdSupplier supplier) {
    }

    /** setCustomAndroidIDCallback */
    public void LiliIlll(IdSupplier supplier) {
    }
}
