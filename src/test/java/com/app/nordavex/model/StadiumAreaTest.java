/*
 * Round-trips a StadiumArea, holding a FieldRegion with one CityModel, through Java object
 * serialization and checks that the nested city name survives.
 */
package com.app.nordavex.model;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.junit.Test;

public class StadiumAreaTest {

	@Test
	public void anAreaWithItsRegionsGoesThroughSerialization() throws Exception {
		StadiumArea area = new StadiumArea();
		area.internal = new StadiumArea.FieldRegion();
		area.internal.citys = new ArrayList<>();
		area.internal.citys.add(new StadiumArea.CityModel());
		area.internal.citys.get(0).name = "上海";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// writeObject throws NotSerializableException unless StadiumArea and every object it
		// reaches, here the region and its city list, are Serializable.
		new ObjectOutputStream(bytes).writeObject(area);
		Object read = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("上海", ((StadiumArea) read).internal.citys.get(0).name);
	}
}
