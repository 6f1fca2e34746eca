// Stand-in for afinal's AsyncTask.Status under its obfuscated name net.tsz.afinal.b.p (the status
// of a net.tsz.afinal.b.g task).
package net.tsz.afinal.b;

public enum p {
    PENDING, RUNNING, FINISHED
}
