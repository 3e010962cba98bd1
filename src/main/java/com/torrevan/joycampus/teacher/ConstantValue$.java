/*
 * Declares an empty public class with no members.
 */
package com.torrevan.joycampus.teacher;

public class ConstantValue$ {
}
