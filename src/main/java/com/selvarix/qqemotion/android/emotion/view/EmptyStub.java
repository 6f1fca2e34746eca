/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.selvarix.qqemotion.android.emotion.view;

class EmptyStub {
}
