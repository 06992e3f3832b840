/*
 * Builds a province, city and district tree from a SAX parse of an address XML document. Start
 * tags create a fresh model and take its name from the first attribute by position, not by
 * attribute name. End tags attach the finished model to its parent in the current fields, and a
 * finished province joins the list that getProvinces returns. Text content is ignored, so all data
 * must be in attributes.
 */
package com.brivetia.shareling.service;

import com.brivetia.shareling.bean.address.CityModel;
import com.brivetia.shareling.bean.address.DistrictModel;
import com.brivetia.shareling.bean.address.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AddressXmlHandler extends DefaultHandler {

	private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();

	public List<ProvinceModel> getProvinces() {
		return provinces;
	}

	ProvinceModel currentProvince = new ProvinceModel();
	CityModel currentCity = new CityModel();
	DistrictModel currentDistrict = new DistrictModel();


	@Override
	public void startDocument() throws SAXException {
	}


	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (qName.equals("province")) {
			currentProvince = new ProvinceModel();
			currentProvince.setName(attributes.getValue(0));

			currentProvince.setCityList(new ArrayList<CityModel>());
		} else if (qName.equals("city")) {
			currentCity = new CityModel();
			currentCity.setName(attributes.getValue(0));

			currentCity.setDistrictList(new ArrayList<DistrictModel>());
		} else if (qName.equals("district")) {
			currentDistrict = new DistrictModel();
			currentDistrict.setName(attributes.getValue(0));
			// For a district, the second attribute by position is the zip code, e.g. name="X"
			// zipcode="Y" gives name X and zip code Y.
			currentDistrict.setZipcode(attributes.getValue(1));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

	}


	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Attachment happens at the end tag, so a district is added to whichever city was started
		// most recently.
		if (qName.equals("district")) {
			currentCity.getDistrictList().add(currentDistrict);
		} else if (qName.equals("city")) {
			currentProvince.getCityList().add(currentCity);
		} else if (qName.equals("province")) {
			provinces.add(currentProvince);
		}
	}

}
