// Stand-in for SLF4J's Logger interface under its obfuscated name org.a.b: it is org.slf4j.Logger,
// so a logger typed org.a.b, org.a.b_2 or org.slf4j.Logger is one thing.
package org.a;

public interface b extends org.slf4j.Logger {
}
