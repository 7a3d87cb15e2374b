/*
 * Two-outcome callback that SessionManager.start resolves with onSuccess or onFailure.
 */
package com.welvibex.pdm.toli2pdm.protsettings;

public interface SessionCallback {
    void onSuccess();
    void onFailure();
}
