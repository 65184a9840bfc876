/*
 * Callback for a real function of one real variable, evaluated by compute.
 */
package com.prireza.ieeutils;

public interface Function {
	double compute(double x_);
}
