/*
 * Callback contract that hands one int position to its implementer.
 */
package com.norvelin.weijianzhi.newmy;

public interface Helper {
    void getPosi(int posi);
}
