// Stand-in for the Umeng share SDK's SocializeEntity: the share service's entity.
package com.umeng.socialize.bean;

public class SocializeEntity {
    public SocializeEntity(String descriptor) {
    }
}
