/*
 * A package-private class with no members or behaviour.
 */
package com.zenlatec.net;

class EmptyStub {
}
