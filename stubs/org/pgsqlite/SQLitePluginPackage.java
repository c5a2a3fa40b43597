/*
 * Stand-in for react-native-sqlite-storage's org.pgsqlite.SQLitePluginPackage (React Native
 * package): it offers no native module here.
 */
package org.pgsqlite;

import com.facebook.react.ReactPackage;

public class SQLitePluginPackage implements ReactPackage {
}
