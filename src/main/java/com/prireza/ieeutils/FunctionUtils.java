/*
 * Numerical helpers over a Function callback: trapezoid integration refined by step doubling, a
 * central-difference derivative, and unit-step sums and products over an inclusive range. Every
 * method is static and reads the same static settings, so setTolerance, setStepsNumber and
 * setCheckTolerance affect every later call, including calls nested inside a callback. integrate
 * builds each finer estimate from the previous point sum through the private sum helper and judges
 * convergence with check. main runs sample calculations at tolerance 1e-4 and writes computed
 * results next to closed-form reference values.
 */
package com.prireza.ieeutils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class FunctionUtils {
     public final double	pi = Math.PI;
     public static int integrationMethod=0;
     /**
      * When false, integrate returns its first trapezoid estimate and differentiate uses a fixed
      * step equal to tolerance.
      */
     private static boolean checkTolerance=true;
     /**
      * Shared by the integration convergence test, the public checkTolerance and the derivative
      * step, so lowering it both tightens integration and shrinks the finite-difference spacing.
      */
     private static double  tolerance=0.001;
     /**
      * Initial interval count for integrate, doubled on each refinement.
      */
     private static int     stepsNumber=10;
     public static void setCheckTolerance(boolean _val){
    	 checkTolerance=_val;
     }
     public static void setTolerance(double _tol){
    	 tolerance=_tol;
     }
     public static void setStepsNumber(int nsteps){
    	 stepsNumber=nsteps;
     }
     /**
      * Relative check of value against knownValue, used for comparing a result with an expected
      * one. When knownValue is below tolerance in magnitude, value itself must be below tolerance
      * in magnitude.
      */
     public static boolean checkTolerance(double value,double knownValue){
    	 if(Math.abs(knownValue)<tolerance){
    		 if(Math.abs(value)<tolerance) return true;
    		 else return false;
    	 } else{
    		 // Example with tolerance 1e-4: known 7/3 and value 2.333359 give a relative error of
    		 // about 1.1e-5, so the result is true.
    		 if(Math.abs(value-knownValue)/Math.abs(knownValue)<tolerance) return true;
    		 else return false;
    	 }
     }
     /**
      * Convergence test between two successive estimates: absolute while value is below tolerance
      * in magnitude, relative to value otherwise.
      */
     private static boolean check(double delta, double value){
    	 if(Math.abs(value)<tolerance){
    		 if(Math.abs(delta)<tolerance) return true;
    		 else return false;
    	 } else{
    		 if(Math.abs(delta)/Math.abs(value)<tolerance) return true;
    		 else return false;
    	 }
     }
     /**
      * Returns the sum of f over the grid x1 + i*(x2-x1)/n. With sPrev zero it evaluates all n+1
      * points; otherwise sPrev must be the full sum for n/2 intervals, and only the odd points,
      * the midpoints new at this n, are added because the even ones are the old grid. A previous
      * sum that is exactly zero takes the full path, which yields the same total.
      */
     private static double sum(double sPrev,Function f,double x1, double x2,int n){
    	 double delta=(x2-x1)/n;
    	 double x;
    	 double s=sPrev;
    	 if (sPrev==0){
			 for(int i=0;i<=n;i++){
				 x=x1+i*delta;
				 s=s+f.compute(x);
	    	 }
			 return s;
		 }
		 for(int i=1;i<n;i=i+2){ //odd indexes
			 x=x1+i*delta;
			 s=s+f.compute(x);
    	 }
		 return s;
     }
     public static double integrate(Function f,double x1,double x2){
    	 double f1,f2,s,s1,res,res1;
    	 int nsteps=stepsNumber;
    	 f1=f.compute(x1);
    	 f2=f.compute(x2);
    	 s=sum(0.0,f,x1,x2,nsteps);
    	 // Subtracting half of each end value from the full sum gives weight one half to each end in res
    	 // = (f1/2 + inner + f2/2)*delta. Example: x*x on [1,2], n=10 gives about 2.335.
    	 res=(s-(f1+f2)/2.0)*(x2-x1)/nsteps;
		 if(!checkTolerance) return res;
		 // Doubling keeps every old point on the new grid, so sum reuses s and evaluates only the
		 // old n midpoints.
		 nsteps=2*nsteps;
    	 s1=sum(s,f,x1,x2,nsteps);
		 res1=(s1-(f1+f2)/2.0)*(x2-x1)/nsteps;
		 do {
			 // For x*x on [1,2] with tolerance 1e-4 the error falls about fourfold per doubling:
			 // the relative changes are about 5.4e-4 (10 to 20 steps), 1.3e-4 (20 to 40) and
			 // 3.3e-5 (40 to 80), so 2.333359 is returned at 80 steps.
			 if(check(res1-res,res1)) return res1;
			 nsteps=2*nsteps;
			 res=res1;
			 s=s1;
			 s1=sum(s,f,x1,x2,nsteps);
			 res1=(s1-(f1+f2)/2.0)*(x2-x1)/nsteps;
		 }while( !(nsteps/(double)stepsNumber >1e6) && nsteps<=100000);
		 // Reached when no pair of successive estimates met the tolerance before the step limit.
		 throw new IllegalArgumentException ("Can not integrate with defined tolerance");
     }
     /**
      * Central difference (f(x+h)-f(x-h))/(2h) whose step h is derived from a curvature estimate
      * M.
      */
     public static double differentiate(Function f,double x){
    	 double Delta_x=tolerance;
    	 if(!checkTolerance){
    		 return (f.compute(x+Delta_x)-f.compute(x-Delta_x))/(2.0*Delta_x);
    	 }
    	 double M,h,epsilon;
    	 epsilon=1.0e-15;
    	 // M approximates |f''(x)| by a second central difference with spacing tolerance.
    	 M=Math.abs((f.compute(x+Delta_x) -2.0*
       			f.compute(x)+f.compute(x-Delta_x))/Math.pow(Delta_x,2.0));
    	 // Zero curvature would make h infinite, so a forward second difference starting at x is
    	 // tried; if that is zero too, the fixed spacing is used.
    	 if(M==0){
        	 M=Math.abs((f.compute(x+2.0*Delta_x) -2.0*
        			 f.compute(x+Delta_x)+f.compute(x))/Math.pow(Delta_x,2.0));
        	 if (M==0){
        	    	 return (f.compute(x+Delta_x)-f.compute(x-Delta_x))/(2.0*Delta_x);
        	 }
    	 }
    	 // h shrinks as curvature grows: for sin(100x) at x=3, M is near 1e4, giving h =
    	 // 2*sqrt(1e-19), about 6.3e-10.
    	 h=2*Math.pow(epsilon/M,0.5);
    	 return (f.compute(x+h)-f.compute(x-h))/(2.0*h);
    }
    
     /**
      * Adds f at x_1, x_1+1, ... while x stays at or below x_2; an empty range (x_1 > x_2) gives
      * 0. For 0.8^n over 0..1000 the 1001 terms give about 5.
      */
     public static double sum(Function f,double x_1,double x_2){
		double s=0;
    	 for(double x=x_1;x<=x_2;x++){
    		 s=s+f.compute(x);
    	 }
    	 return s;
     }
     /**
      * Same unit-step inclusive range as sum, starting from 1 so an empty range gives 1; i over
      * 1..3 gives 6.
      */
     public static double product(Function f,double x_1,double x_2){
		double s=1.0;
    	 for(double x=x_1;x<=x_2;x++){
    		 s=s*f.compute(x);
    	 }
    	 return s;
     }
	public static void main(String[] args) {
		 double s;
		 setTolerance(1.0e-04);
		 // init returns this so the anonymous Function is built and passed in a single expression.
		 s=integrate(new Function(){
			 public Function init(){
				 return this;
			 }
			 public double compute(double x){
				 return Math.pow(x,2.0);
			 }
		 }.init(), 1.0, 2.0);
		 double output;
		 output = s;
		 // each result is written to its own runtime file
		 new Runnable(){
			 private double variable;
			 private Runnable init(double var){
				 this.variable=var;
				 return this;
			 }
			 public void run()  {
				 File file = new File("D:/Program/JAVA/FEMmodels/com.prireza.ieeutils/pads/runtime/e0ddd55c-cccc-42f5-87a9-89e709bcc16e");
				 try {
					 FileUtils.writeStringToFile(file, ""+variable);
				 } catch (IOException e) {
					 e.printStackTrace();
				 }
			 }}.init(output).run();
		 // Exact value of the integral just computed, for comparison.
		 output = 7.0/3.0;
		 new Runnable(){
			 private double variable;
			 private Runnable init(double var){
				 this.variable=var;
				 return this;
			 }
			 public void run()  {
				 File file = new File("D:/Program/JAVA/FEMmodels/com.prireza.ieeutils/pads/runtime/1ee20244-b6c3-4dee-a96f-810ca2289c1b");
				 try {
					 FileUtils.writeStringToFile(file, ""+variable);
				 } catch (IOException e) {
					 e.printStackTrace();
				 }
			 }}.init(output).run();
		 // The integrand has period about 0.063 over this interval, so the 10-step grid is far too
		 // coarse and convergence needs a much finer grid.
		 s=integrate(new Function(){
			 public Function init(){
				 return this;
			 }
			 public double compute(double x){
				 return Math.cos(100*x);
			 }
		 }.init(), 0.0, 4.141592653589793);
		 output = s;
		 new Runnable(){
			 private double variable;
			 private Runnable init(double var){
				 this.variable=var;
				 return this;
			 }
			 public void run()  {
				 File file = new File("D:/Program/JAVA/FEMmodels/com.prireza.ieeutils/pads/runtime/0613c946-6fe8-4c80-96a6-3098661c6ef8");
				 try {
					 FileUtils.writeStringToFile(file, ""+variable);
				 } catch (IOException e) {
					 e.printStackTrace();
				 }
			 }}.init(output).run();
		 // sin(100x)/100 at the upper bound is the exact value of the preceding integral, because
		 // the lower bound contributes sin(0) = 0.
		 output = (0.01*Math.sin(414.1592653589793));
		 new Runnable(){
			 private double variable;
			 private Runnable init(double var){
				 this.variable=var;
				 return this;
			 }
			 public void run()  {
				 File file = new File("D:/Program/JAVA/FEMmodels/com.prireza.ieeutils/pads/runtime/6d1e4095-a3a3-415a-a72a-a16e471460b6");
				 try {
					 FileUtils.writeStringToFile(file, ""+variable);
				 } catch (IOException e) {
					 e.printStackTrace();
				 }
			 }}.init(output).run();
		 
		 // Each outer evaluation runs a whole inner integrate with the same static settings; inner
		 // x*y on [0,1] is y/2, and since the trapezoid rule is exact for linear integrands both
		 // levels pass the first check at 20 steps, giving 0.25.
		 s=integrate(new Function(){
			 public Function init(){
				 return this;
			 }
			 public double compute(final double y){
				 return integrate(new Function(){
					 // Holds the outer y so the inner compute can read it through this.
					 private double y;
				     public Function init(double _y){
				    	 this.y = _y;
				    	 return this;
				     }
					 public double compute(double x){
						 return x*this.y;
					 }
				 }.init(y), 0.0, 1.0);
			 }
		 }.init(), 0.0, 1.0);
		 output = (s);
		 new Runnable(){
			 private double variable;
			 private Runnable init(double var){
				 this.variable=var;
				 return this;
			 }
			 public void run()  {
				 File file = new File("D:/Program/JAVA/FEMmodels/com.prireza.ieeutils/pads/runtime/c44feeac-4056-4f9c-9fa3-0ca29bfe3a55");
				 try {
					 FileUtils.writeStringToFile(file, ""+variable);
				 } catch (IOException e) {
					 e.printStackTrace();
				 }
			 }}.init(output).run();
		 double a=0.8;
		 // Geometric series in a; with a = 0.8 its limit is 1/(1-a) = 5.
		 s=sum(new Function(){
			 private double a;
			 public Function init(double _a){
				 this.a=_a;
				 return this;
			 }
			 public double compute(double n){
				 return Math.pow(a,n);
			 }
		 }.init(a), 0.0, 1000.0);
		 output = (s);
		 new Runnable(){
			 private double variable;
			 private Runnable init(double var){
				 this.variable=var;
				 return this;
			 }
			 public void run()  {
				 File file = new File("D:/Program/JAVA/FEMmodels/com.prireza.ieeutils/pads/runtime/7f1385ff-36f4-41d9-9fad-a8fa322918c0");
				 try {
					 FileUtils.writeStringToFile(file, ""+variable);
				 } catch (IOException e) {
					 e.printStackTrace();
				 }
			 }}.init(output).run();
		 s=product(new Function(){
			 public Function init(){
				 return this;
			 }
			 public double compute(double i){
				 return i;
			 }
		 }.init(), 1.0, 3.0);
		 output = (s);
		 new Runnable(){
			 private double variable;
			 private Runnable init(double var){
				 this.variable=var;
				 return this;
			 }
			 public void run()  {
				 File file = new File("D:/Program/JAVA/FEMmodels/com.prireza.ieeutils/pads/runtime/1d1d80b2-6d1d-4448-aaea-bf48a557e2c0");
				 try {
					 FileUtils.writeStringToFile(file, ""+variable);
				 } catch (IOException e) {
					 e.printStackTrace();
				 }
			 }}.init(output).run();
		 double x=3.0;
		 // Second derivative of sin(100x) at x=3, the quantity whose magnitude differentiate
		 // estimates as M.
		 output = (-10000.0*Math.sin(100.0*x));
		 new Runnable(){
			 private double variable;
			 private Runnable init(double var){
				 this.variable=var;
				 return this;
			 }
			 public void run()  {
				 File file = new File("D:/Program/JAVA/FEMmodels/com.prireza.ieeutils/pads/runtime/4d99109a-b18e-4635-8dd3-9b778b6b5113");
				 try {
					 FileUtils.writeStringToFile(file, ""+variable);
				 } catch (IOException e) {
					 e.printStackTrace();
				 }
			 }}.init(output).run();
		 // First derivative of sin(100x) at x=3, the value differentiate approximates.
		 output = (100.0* Math.cos(100.0*x));
		 new Runnable(){
			 private double variable;
			 private Runnable init(double var){
				 this.variable=var;
				 return this;
			 }
			 public void run()  {
				 File file = new File("D:/Program/JAVA/FEMmodels/com.prireza.ieeutils/pads/runtime/2dc05281-4132-4cf8-bc82-e61457e1a7d7");
				 try {
					 FileUtils.writeStringToFile(file, ""+variable);
				 } catch (IOException e) {
					 e.printStackTrace();
				 }
			 }}.init(output).run();
		 // With checking on, h comes from the curvature estimate rather than the fixed spacing of
		 // 1e-4.
		 s=differentiate(new Function(){
			 public Function init(){
				 return this;
			 }
			 public double compute(double x){
				 return Math.sin(100.0*x);
			 }
		 }.init(), x);
		 output = (s);
		 new Runnable(){
			 private double variable;
			 private Runnable init(double var){
				 this.variable=var;
				 return this;
			 }
			 public void run()  {
				 File file = new File("D:/Program/JAVA/FEMmodels/com.prireza.ieeutils/pads/runtime/d0a0934b-1fb7-4576-9540-5cd273b35dcf");
				 try {
					 FileUtils.writeStringToFile(file, ""+variable);
				 } catch (IOException e) {
					 e.printStackTrace();
				 }
			 }}.init(output).run();
  }

}
