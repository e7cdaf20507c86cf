/*
 * Declares a model class that holds no fields and defines no methods.
 */
package com.fenterex.kaka.model;

public class RepairCarInfo
{
}
