/*
 * Declares a package-private class with no members or behavior.
 */
package me.belratro.network;

class EmptyMarker {
}
