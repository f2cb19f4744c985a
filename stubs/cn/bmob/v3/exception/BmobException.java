/*
 * Stand-in for the Bmob SDK's BmobException (no registry serves the SDK).
 */
package cn.bmob.v3.exception;

public class BmobException extends Exception {
    public BmobException(String message) {
        super(message);
    }
}
