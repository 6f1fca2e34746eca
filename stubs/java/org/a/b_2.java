// Stand-in for SLF4J's logger under its obfuscated name org.a.b_2: a concrete logger that hands
// every call on to a real org.slf4j.Logger (org.slf4j:slf4j-api is on the class path).
// Subclasses (the app's LoggerWrapper) can pass the logger they wrap to the constructor.
package org.a;

import org.slf4j.Logger;
import org.slf4j.Marker;

public class b_2 implements b {

    protected final Logger delegate;

    public b_2(Logger delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getName() {
        return delegate.getName();
    }

    @Override
    public boolean isTraceEnabled() {
        return delegate.isTraceEnabled();
    }

    @Override
    public void trace(String a0) {
        delegate.trace(a0);
    }

    @Override
    public void trace(String a0, Object a1) {
        delegate.trace(a0, a1);
    }

    @Override
    public void trace(String a0, Object a1, Object a2) {
        delegate.trace(a0, a1, a2);
    }

    @Override
    public void trace(String a0, Object... a1) {
        delegate.trace(a0, a1);
    }

    @Override
    public void trace(String a0, Throwable a1) {
        delegate.trace(a0, a1);
    }

    @Override
    public boolean isTraceEnabled(Marker a0) {
        return delegate.isTraceEnabled(a0);
    }

    @Override
    public void trace(Marker a0, String a1) {
        delegate.trace(a0, a1);
    }

    @Override
    public void trace(Marker a0, String a1, Object a2) {
        delegate.trace(a0, a1, a2);
    }

    @Override
    public void trace(Marker a0, String a1, Object a2, Object a3) {
        delegate.trace(a0, a1, a2, a3);
    }

    @Override
    public void trace(Marker a0, String a1, Object... a2) {
        delegate.trace(a0, a1, a2);
    }

    @Override
    public void trace(Marker a0, String a1, Throwable a2) {
        delegate.trace(a0, a1, a2);
    }

    @Override
    public boolean isDebugEnabled() {
        return delegate.isDebugEnabled();
    }

    @Override
    public void debug(String a0) {
        delegate.debug(a0);
    }

    @Override
    public void debug(String a0, Object a1) {
        delegate.debug(a0, a1);
    }

    @Override
    public void debug(String a0, Object a1, Object a2) {
        delegate.debug(a0, a1, a2);
    }

    @Override
    public void debug(String a0, Object... a1) {
        delegate.debug(a0, a1);
    }

    @Override
    public void debug(String a0, Throwable a1) {
        delegate.debug(a0, a1);
    }

    @Override
    public boolean isDebugEnabled(Marker a0) {
        return delegate.isDebugEnabled(a0);
    }

    @Override
    public void debug(Marker a0, String a1) {
        delegate.debug(a0, a1);
    }

    @Override
    public void debug(Marker a0, String a1, Object a2) {
        delegate.debug(a0, a1, a2);
    }

    @Override
    public void debug(Marker a0, String a1, Object a2, Object a3) {
        delegate.debug(a0, a1, a2, a3);
    }

    @Override
    public void debug(Marker a0, String a1, Object... a2) {
        delegate.debug(a0, a1, a2);
    }

    @Override
    public void debug(Marker a0, String a1, Throwable a2) {
        delegate.debug(a0, a1, a2);
    }

    @Override
    public boolean isInfoEnabled() {
        return delegate.isInfoEnabled();
    }

    @Override
    public void info(String a0) {
        delegate.info(a0);
    }

    @Override
    public void info(String a0, Object a1) {
        delegate.info(a0, a1);
    }

    @Override
    public void info(String a0, Object a1, Object a2) {
        delegate.info(a0, a1, a2);
    }

    @Override
    public void info(String a0, Object... a1) {
        delegate.info(a0, a1);
    }

    @Override
    public void info(String a0, Throwable a1) {
        delegate.info(a0, a1);
    }

    @Override
    public boolean isInfoEnabled(Marker a0) {
        return delegate.isInfoEnabled(a0);
    }

    @Override
    public void info(Marker a0, String a1) {
        delegate.info(a0, a1);
    }

    @Override
    public void info(Marker a0, String a1, Object a2) {
        delegate.info(a0, a1, a2);
    }

    @Override
    public void info(Marker a0, String a1, Object a2, Object a3) {
        delegate.info(a0, a1, a2, a3);
    }

    @Override
    public void info(Marker a0, String a1, Object... a2) {
        delegate.info(a0, a1, a2);
    }

    @Override
    public void info(Marker a0, String a1, Throwable a2) {
        delegate.info(a0, a1, a2);
    }

    @Override
    public boolean isWarnEnabled() {
        return delegate.isWarnEnabled();
    }

    @Override
    public void warn(String a0) {
        delegate.warn(a0);
    }

    @Override
    public void warn(String a0, Object a1) {
        delegate.warn(a0, a1);
    }

    @Override
    public void warn(String a0, Object... a1) {
        delegate.warn(a0, a1);
    }

    @Override
    public void warn(String a0, Object a1, Object a2) {
        delegate.warn(a0, a1, a2);
    }

    @Override
    public void warn(String a0, Throwable a1) {
        delegate.warn(a0, a1);
    }

    @Override
    public boolean isWarnEnabled(Marker a0) {
        return delegate.isWarnEnabled(a0);
    }

    @Override
    public void warn(Marker a0, String a1) {
        delegate.warn(a0, a1);
    }

    @Override
    public void warn(Marker a0, String a1, Object a2) {
        delegate.warn(a0, a1, a2);
    }

    @Override
    public void warn(Marker a0, String a1, Object a2, Object a3) {
        delegate.warn(a0, a1, a2, a3);
    }

    @Override
    public void warn(Marker a0, String a1, Object... a2) {
        delegate.warn(a0, a1, a2);
    }

    @Override
    public void warn(Marker a0, String a1, Throwable a2) {
        delegate.warn(a0, a1, a2);
    }

    @Override
    public boolean isErrorEnabled() {
        return delegate.isErrorEnabled();
    }

    @Override
    public void error(String a0) {
        delegate.error(a0);
    }

    @Override
    public void error(String a0, Object a1) {
        delegate.error(a0, a1);
    }

    @Override
    public void error(String a0, Object a1, Object a2) {
        delegate.error(a0, a1, a2);
    }

    @Override
    public void error(String a0, Object... a1) {
        delegate.error(a0, a1);
    }

    @Override
    public void error(String a0, Throwable a1) {
        delegate.error(a0, a1);
    }

    @Override
    public boolean isErrorEnabled(Marker a0) {
        return delegate.isErrorEnabled(a0);
    }

    @Override
    public void error(Marker a0, String a1) {
        delegate.error(a0, a1);
    }

    @Override
    public void error(Marker a0, String a1, Object a2) {
        delegate.error(a0, a1, a2);
    }

    @Override
    public void error(Marker a0, String a1, Object a2, Object a3) {
        delegate.error(a0, a1, a2, a3);
    }

    @Override
    public void error(Marker a0, String a1, Object... a2) {
        delegate.error(a0, a1, a2);
    }

    @Override
    public void error(Marker a0, String a1, Throwable a2) {
        delegate.error(a0, a1, a2);
    }
}
