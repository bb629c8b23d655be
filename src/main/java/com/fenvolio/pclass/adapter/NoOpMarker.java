/*
 * A package-private class with no fields or methods.
 */
package com.fenvolio.pclass.adapter;

class NoOpMarker {}
