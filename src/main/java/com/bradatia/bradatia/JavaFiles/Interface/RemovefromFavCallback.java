/*
 * Declares a one-method callback, callfav, taking no arguments and returning nothing.
 */
package com.bradatia.bradatia.JavaFiles.Interface;

public interface RemovefromFavCallback {
    void callfav();
}
