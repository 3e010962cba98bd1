// Local stand-in for the LeanCloud SDK's GetCallback: told on the main thread when the work is done.
package com.avos.avoscloud;

public abstract class GetCallback<T extends AVObject> {
    public abstract void done(T object, AVException e);
}
