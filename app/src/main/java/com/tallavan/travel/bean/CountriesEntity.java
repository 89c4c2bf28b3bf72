/*
 * Lombok generates accessors, equals, hashCode and toString for the outer class and for
 * Destinations.
 */
package com.tallavan.travel.bean;

import java.util.List;

import lombok.Data;

@Data
public class CountriesEntity {
		public boolean chooseOne;
		public List<Destinations> destinations;

		@Data
		public class Destinations {
			private String cName;
			private String eName;
			private String continentId;
			private String continentName;
			private String initial;
		}
}
