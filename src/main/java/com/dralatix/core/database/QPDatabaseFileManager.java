/*
 * Declares a class in the database package with no members.
 */
package com.dralatix.core.database;

public class QPDatabaseFileManager {
}
