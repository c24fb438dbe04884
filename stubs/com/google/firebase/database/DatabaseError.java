// Stand-in for Firebase Realtime Database's error type (not served by any registry here). The
// in-memory database never cancels a listener, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {
}
