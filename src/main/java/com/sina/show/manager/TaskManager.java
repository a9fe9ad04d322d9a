/*
 * Declares an empty manager class with no members.
 */
package com.sina.show.manager;

public class TaskManager {
}
