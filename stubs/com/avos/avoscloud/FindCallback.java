// Local stand-in for the LeanCloud SDK's FindCallback: told on the main thread when the work is done.
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T extends AVObject> {
    public abstract void done(List<T> objects, AVException e);
}
