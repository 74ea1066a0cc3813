// Stand-in for the Places library's client (not served here); the app calls none of its members.
package com.google.android.libraries.places.api.net;

public class PlacesClient {
}
