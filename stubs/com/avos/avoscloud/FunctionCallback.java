// Local stand-in for the LeanCloud SDK's FunctionCallback: told on the main thread when the work is done.
package com.avos.avoscloud;

public abstract class FunctionCallback<T> {
    public abstract void done(T object, AVException e);
}
