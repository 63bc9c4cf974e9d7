/*
 * Lombok's @Data generates getters, setters, equals, hashCode and toString for the two TrackFrame
 * lists.
 */
package com.zenvora.prospect.bean;

import java.util.List;

import lombok.Data;

@Data
public class TrackDto {
    private List<TrackFrame> mobiles;
    private List<TrackFrame> mobilesFall;
}
