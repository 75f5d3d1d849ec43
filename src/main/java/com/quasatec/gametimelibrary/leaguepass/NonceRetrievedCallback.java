package com.quasatec.gametimelibrary.leaguepass;

/**
 * The outcome of NonceRequester: a nonce in decimal, or the errors.
 */
public interface NonceRetrievedCallback {
    void onCompleted(String nonce);

    void onFail(String errors);
}
