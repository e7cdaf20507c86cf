/*
 * Declares a class whose only member is a main method with an empty body.
 */
package com.fenterex.kaka.adapter;

public class DriverOrderAdapter
{
	public static void main(String[] args)
	{
		
	}
}
