/*
 * Empty start, finish, reset and click hooks; subclasses override only those they need.
 */
package com.peldavex.callbacks;

public abstract class BaseCallbacks {
    public void onStart(){}
    public void onFinish(){}
    public void onReset(){}
    public void onClick(){}

}
