/*
 * Stand-in for the Bmob SDK's CloudCodeListener (no registry serves the SDK).
 */
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class CloudCodeListener {
    public abstract void done(Object object, BmobException e);
}
