/*
 * Holds the fully qualified C2D_MESSAGE permission name as a string constant.
 */
package com.calvotor.monstergear.ww;

public final class Manifest {
	
    public static final class permission {
        public static final String C2D_MESSAGE="com.calvotor.monstergear.ww.permission.C2D_MESSAGE";
    }
}
