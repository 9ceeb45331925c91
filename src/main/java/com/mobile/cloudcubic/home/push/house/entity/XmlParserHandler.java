/*
 * Builds a tree of provinces, cities and districts while a SAX parser walks the file. startElement
 * creates the current province or city and appends each district straight into the current city.
 * endElement attaches a finished city to its province and a finished province to the result list,
 * then clears the current one. The two current fields are the only state carried between
 * callbacks, so elements must nest as the file format shows.
 */
package com.mobile.cloudcubic.home.push.house.entity;

import com.mobile.cloudcubic.home.city.CityModel;
import com.mobile.cloudcubic.home.city.DistrictModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler for the province/city/district file:
 * {@code <root><province name="..."><city name="..."><district name="..." zipcode="..."/>}.
 * After parsing, getDataList() holds the provinces in file order, each with its cities and each
 * city with its districts.
 */
public class XmlParserHandler extends DefaultHandler {

    /**
     * getDataList returns this list itself, so a caller holding it sees it cleared when the next
     * parse starts.
     */
    private final List<ProvinceModel> provinceList = new ArrayList<>();
    private ProvinceModel provinceModel;
    private CityModel cityModel;

    public List<ProvinceModel> getDataList() {
        return provinceList;
    }

    @Override
    public void startDocument() throws SAXException {
        // Lets the same handler be reused for another parse without mixing the results.
        provinceList.clear();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // SAX parsers without namespace support may report an empty localName, so the qualified
        // name is used in that case.
        String tag = localName == null || localName.length() == 0 ? qName : localName;
        if ("province".equals(tag)) {
            provinceModel = new ProvinceModel();
            provinceModel.setName(attributes.getValue("name"));
            provinceModel.setCityList(new ArrayList<CityModel>());
        } else if ("city".equals(tag)) {
            cityModel = new CityModel();
            cityModel.setName(attributes.getValue("name"));
            cityModel.setDistrictList(new ArrayList<DistrictModel>());
        } else if ("district".equals(tag)) {
            DistrictModel districtModel = new DistrictModel(attributes.getValue("name"), attributes.getValue("zipcode"));
            // A district that appears outside any city is dropped.
            if (cityModel != null) {
                cityModel.getDistrictList().add(districtModel);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String tag = localName == null || localName.length() == 0 ? qName : localName;
        if ("city".equals(tag)) {
            // A city outside a province is dropped; either way the current city is reset, so a
            // later stray district cannot land in it.
            if (provinceModel != null && cityModel != null) {
                provinceModel.getCityList().add(cityModel);
            }
            cityModel = null;
        } else if ("province".equals(tag)) {
            if (provinceModel != null) {
                provinceList.add(provinceModel);
            }
            provinceModel = null;
        }
    }
}
