package cn.thinkingdata.android.encrypt;

/** Stand-in for ThinkingData's report-encryption key holder. */
public class TDSecreteKey {
    public String publicKey;
    public int version;
    public String symmetricEncryption;
    public String asymmetricEncryption;
}
