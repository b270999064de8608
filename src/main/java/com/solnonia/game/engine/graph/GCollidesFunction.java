package com.solnonia.game.engine.graph;

import com.solnonia.game.engine.entity.AGObject;

/**
 * Collision tests for rectangles, boxes and objects.<br>
 */
public class GCollidesFunction {  
    /**  
     * @param x1<br>  
     * @param y1<br>  
     * @param l1<br>  
     * @param w1<br>  
     * @param x2<br>  
     * @param y2<br>  
     * @param l2<br>  
     * @param w2<br>  
     * @return<br>  
     */  
    public static boolean collides(int x1, int y1, int l1, int w1, int x2, int y2, int l2, int w2)  
    {  
        // Coarse overlap test on inclusive edges; touching boxes pass it, e.g. x1=0, l1=10 and
        // x2=10 gives 9 >= 10, false.
        if ((x1+l1-1 >= x2) && (y1+w1-1 >= y2) && (x2+l2-1 >= x1) && (y2+w2-1 >= y1))  
        {  
            // Strict test on exclusive edges, so boxes that only share an edge do not collide.
            return (x1+l1 > x2) && (x1<x2+l2) && (y1+w1 > y2)  && (y1<y2+w2);  
        }  
        return false;  
    }  

    /**  
     * @param x1<br>  
     * @param y1<br>  
     * @param z1<br>  
     * @param l1<br>  
     * @param w1<br>  
     * @param h1<br>  
     * @param x2<br>  
     * @param y2<br>  
     * @param z2<br>  
     * @param l2<br>  
     * @param w2<br>  
     * @param h2<br>  
     * @return<br>  
     */  
    public static  boolean collides(int x1, int y1, int z1, int l1, int w1, int h1,int x2, int y2, int z2, int l2, int w2, int h2)  
    {  
        // Unlike X and Y, the Z test is inclusive, so boxes that only touch in height still count
        // as colliding.
        return  collides(x1, y1, l1, w1,x2, y2, l2,   w2)&&((z1+h1 >= z2)&&(z2+h2 >= z1));  
    }  

    /**  
     * @param aA<br>  
     * @param aB<br>  
     * @return<br>  
     */  
    public static boolean collidesOBProjection(AGObject aA, AGObject aB)  
    {  
        return  collides(aA.getTopX(),aA.getTopY(),aA.getL(),aA.getW(),aB.getTopX(),aB.getTopY(),aB.getL(),aB.getW());  
    }

    /**  
     * Returns the allowed X movement before hitting aDst.<br>  
     * @param aMove<br>  
     * @param aDst<br>  
     * @param dX<br>  
     * @return<br>  
     */  
    public static short collidesOBX(AGObject aMove, AGObject aDst ,short dX){
        boolean result = collides(aMove.getTopX()+dX,aMove.getTopY(),aMove.getL(),
            aMove.getW(),aDst.getTopX(),aDst.getTopY(),aDst.getL(),aDst.getW());
        // On a hit, moving right returns the gap to aDst's left edge, e.g. mover at 0 with l=10
        // and aDst at 15 gives 5; moving left returns the gap to aDst's right edge. dX = 0 takes
        // the left-edge branch.
        return result?(dX>0?(short)(aDst.getTopX()-aMove.getTopX()-aMove.getL()):(short)(aDst.getTopX()+aDst.getL()-aMove.getTopX())):dX;
    }

    /**  
     * Returns the allowed Y movement before hitting aDst.<br>  
     * @param aMove<br>  
     * @param aDst<br>  
     * @param dY<br>  
     * @return<br>  
     */  
    public static short collidesOBY(AGObject aMove, AGObject aDst ,short dY){
        boolean result = collides(aMove.getTopX(),aMove.getTopY()+dY,aMove.getL(),
            aMove.getW(),aDst.getTopX(),aDst.getTopY(),aDst.getL(),aDst.getW());
        // Same rule as collidesOBX on Y, with W as the height; dY = 0 takes the upper-edge branch.
        return result?(dY>0?(short)(aDst.getTopY()-aMove.getTopY()-aMove.getW()):(short)(aDst.getTopY()+aDst.getW()-aMove.getTopY())):dY;
    }    
}
