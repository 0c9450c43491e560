/*
 * A callback that receives a finished task's result as one string.
 */
package com.tortazo.incirkle.Controller;

public interface AsyncResponse {

     void processFinish(String output);
}
