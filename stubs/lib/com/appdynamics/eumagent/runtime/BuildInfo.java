// Local stand-in for com.appdynamics.eumagent.runtime.BuildInfo, the class whose per-build field the
// performance monitoring agent's build plugin generates; no published code. Activities set the
// field when they load, marking the build as instrumented.
package com.appdynamics.eumagent.runtime;

public final class BuildInfo {

    public static boolean appdynamicsGeneratedBuildId_5bab0323_e953_47d6_8409_6b8665827b45;

    private BuildInfo() {
    }
}
