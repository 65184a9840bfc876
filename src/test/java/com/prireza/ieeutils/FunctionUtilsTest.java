/*
 * Tests a numeric helper class whose tolerance, checking flag and steps number are static state
 * shared by every call, so each test starts from the defaults set before it and may change them
 * freely. The tests check the files written by main, trapezoid integration, differentiation,
 * empty-range sums and products, and the relative tolerance check.
 */
package com.prireza.ieeutils;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;

public class FunctionUtilsTest {
	private static final Function SQUARE = new Function(){
		public double compute(double x){
			return x*x;
		}
	};
	private static final Function LINE = new Function(){
		public double compute(double x){
			return 3.0*x;
		}
	};

	/**
	 * Runs before each test, so a setting changed by one test never leaks into the next.
	 */
	@Before
	public void defaults(){
		FunctionUtils.setTolerance(0.001);
		FunctionUtils.setCheckTolerance(true);
		FunctionUtils.setStepsNumber(10);
	}

	/**
	 * Parses the whole content of one output file as a single double.
	 */
	private static double read(String name) throws IOException {
		return Double.parseDouble(FileUtils.readFileToString(
				new File("D:/Program/JAVA/FEMmodels/com.prireza.ieeutils/pads/runtime/"+name), "UTF-8"));
	}

	@Test
	public void mainWritesEachResultBesideItsExpectedValue() throws IOException {
		// Each pair below shares an expected value, with a tighter and a looser allowed error.
		FunctionUtils.main(new String[0]);
		assertEquals(7.0/3.0, read("1ee20244-b6c3-4dee-a96f-810ca2289c1b"), 1e-12);
		assertEquals(7.0/3.0, read("e0ddd55c-cccc-42f5-87a9-89e709bcc16e"), 1e-4);
		assertEquals(0.01*Math.sin(414.1592653589793), read("0613c946-6fe8-4c80-96a6-3098661c6ef8"), 1e-6);
		assertEquals(0.25, read("c44feeac-4056-4f9c-9fa3-0ca29bfe3a55"), 1e-6);
		assertEquals(5.0, read("7f1385ff-36f4-41d9-9fad-a8fa322918c0"), 1e-9);
		assertEquals(6.0, read("1d1d80b2-6d1d-4448-aaea-bf48a557e2c0"), 0.0);
		assertEquals(100.0*Math.cos(300.0), read("2dc05281-4132-4cf8-bc82-e61457e1a7d7"), 1e-12);
		assertEquals(100.0*Math.cos(300.0), read("d0a0934b-1fb7-4576-9540-5cd273b35dcf"), 1e-6);
	}

	@Test
	public void integrateWithCheckingOffGivesTheTrapezoidAtStepsNumber(){
		FunctionUtils.setCheckTolerance(false);
		// Ten trapezoids of width 0.1 on x^2 over [1,2] overshoot 7/3 by 1*0.01*2/12 ≈ 0.001667,
		// giving 2.335; for the line the trapezoid rule is exact.
		assertEquals(2.335, FunctionUtils.integrate(SQUARE, 1.0, 2.0), 1e-12);
		assertEquals(1.5, FunctionUtils.integrate(LINE, 0.0, 1.0), 1e-12);
	}

	@Test(expected = IllegalArgumentException.class)
	public void integrateFailsWhenTheToleranceCanNotBeMet(){
		// Such a tight tolerance cannot be reached, so integrate is expected to throw.
		FunctionUtils.setTolerance(1e-15);
		FunctionUtils.integrate(SQUARE, 1.0, 2.0);
	}

	@Test
	public void differentiateLineAndWithCheckingOff(){
		// both second-derivative estimates are zero for a line
		assertEquals(3.0, FunctionUtils.differentiate(LINE, 0.0), 1e-12);
		FunctionUtils.setCheckTolerance(false);
		FunctionUtils.setTolerance(0.1);
		// central difference with the tolerance as step: x^3 at 1 gives 3.01, not 3
		assertEquals(3.01, FunctionUtils.differentiate(new Function(){
			public double compute(double x){
				return x*x*x;
			}
		}, 1.0), 1e-12);
	}

	@Test
	public void sumAndProductOfAnEmptyRange(){
		// With start above end the range is empty, so the identities 0 and 1 are returned.
		assertEquals(0.0, FunctionUtils.sum(LINE, 2.0, 1.0), 0.0);
		assertEquals(1.0, FunctionUtils.product(LINE, 2.0, 1.0), 0.0);
	}

	@Test
	public void checkToleranceComparesRelativeToTheExpectedValue(){
		assertTrue(FunctionUtils.checkTolerance(5.0001, 5.0));
		assertFalse(FunctionUtils.checkTolerance(5.1, 5.0));
		assertFalse(FunctionUtils.checkTolerance(-5.0, 5.0));
		assertTrue(FunctionUtils.checkTolerance(-5.0001, -5.0));
		// With an expected value of zero the limit acts as absolute: 0.0005 passes and 0.01 fails
		// against 0.001.
		assertTrue(FunctionUtils.checkTolerance(0.0005, 0.0));
		assertFalse(FunctionUtils.checkTolerance(0.01, 0.0));
	}
}
