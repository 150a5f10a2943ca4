/*
 * Declares an empty package-private class with no members.
 */
package net.pelvania.dash_poker.Modules;

class EmptyMarker {}
