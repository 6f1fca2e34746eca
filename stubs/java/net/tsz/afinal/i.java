// Stand-in for afinal's FinalHttp under its obfuscated name net.tsz.afinal.i: the same client as
// net.tsz.afinal.FinalHttp (this name only extends it).
package net.tsz.afinal;

public class i extends FinalHttp {

    public i() {
    }
}
