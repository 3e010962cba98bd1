// Local stand-in for the LeanCloud SDK's UpdatePasswordCallback: told on the main thread when the work is done.
package com.avos.avoscloud;

public abstract class UpdatePasswordCallback {
    public abstract void done(AVException e);
}
