// Stand-in for the Klevin SDK init listener.
package com.tencent.klevin.listener;

public interface InitializationListener {
    void onSuccess();

    void onIdentifier(boolean support, String oaid);

    void onError(int code, String msg);
}
