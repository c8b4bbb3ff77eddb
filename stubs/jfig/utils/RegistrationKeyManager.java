package jfig.utils;

/** STAND-IN for the product's registration key manager: the key scheme is
    the maker's and is not rebuilt here. It keeps the key that it is given
    and refuses every key: isValid() is always false. */
public class RegistrationKeyManager {

    protected static RegistrationKeyManager instance = new RegistrationKeyManager();

    protected String key;

    public static RegistrationKeyManager getRegistrationKeyManager() { return instance; }

    public void setKey(String key) { this.key = key; }

    public boolean isValid() { return false; }
}
