package com.garvidor.lmtcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomTypeModel;
import com.garvidor.lmtcore.model.hotel.rest.HotelRoomRatesAndAvailabilityRestModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelRoomPostModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelRoomRatesAndAvailabilityPostModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelSearchByRegionPostModel;
import com.garvidor.lmtcore.rest.webservice.HotelWebModule;
import com.garvidor.lmtcore.routine.hotel.HotelInfoRoutine;
import com.garvidor.lmtcore.routine.hotel.HotelSearchByRegionRoutine;
import com.garvidor.lmtcore.stream.RoomRatesAndAvailabilityStream;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class HotelJobsTest extends BackendTestBase {

    @Test
    public void searchByRegionFindsItsHotelsPricedForNightsAndRooms() {
        List<HotelModel> twoRooms = search(2), oneRoom = search(1);
        assertEquals(2, twoRooms.size());
        assertEquals("1001", twoRooms.get(0).getId());
        HotelModel inn = twoRooms.get(1);
        assertEquals("Brooklyn Bridge Inn", inn.getName());
        // 3 nights at 139 plus 14% tax, per room
        assertEquals(2 * (417 + 58.38), inn.getRoomType().getTotalPrice(), 0.01);
        assertEquals(2 * oneRoom.get(1).getRoomType().getTotalPrice(), inn.getRoomType().getTotalPrice(), 0.01);
    }

    @Test
    public void hotelInfoDescribesTheHotel() {
        Delivery<HotelModel> info = new Delivery<>();
        new HotelInfoRoutine(manager, info, "2001", settings("EUR"), false).run();
        assertEquals("Hôtel des Carmes", info.result().getName());
        assertEquals("Paris", info.result().getGeo().getCity());
        assertEquals(1.1f, info.result().getGeo().getDistanceToCityCenter(), 0.001);
    }

    @Test
    public void roomRatesCarryAvailabilityAndDpsIds() {
        HotelRoomRatesAndAvailabilityPostModel post = new HotelRoomRatesAndAvailabilityPostModel();
        post.setHotelId("1001");
        post.setCheckInDate(day(20) + "T00:00:00.000Z");
        post.setCheckOutDate(day(22) + "T00:00:00.000Z");
        post.setRooms(rooms(1));
        post.setCurrency("USD");
        Bus bus = new Bus(ThreadEnforcer.ANY);
        Events events = new Events();
        bus.register(events);
        new RoomRatesAndAvailabilityStream().withConsumables(new HotelWebModule(LMTCore.getDomain(), LMTCore.getHeaderMap()), post)
                .andEventBus(bus).run();
        HotelRoomRatesAndAvailabilityRestModel rates = (HotelRoomRatesAndAvailabilityRestModel) events.await("ROOM_RATES_AND_AVAILABILITY").getResult();
        assertEquals("3", rates.getResult().getDpsUserTypeId());
        assertNotNull(rates.getResult().getDpsCoBrandId());
        List<HotelRoomTypeModel> rooms = rates.getResult().getRooms();
        assertEquals("true", rooms.get(0).getAvailable());
        assertEquals("OnRequest", rooms.get(1).getAvailable());
        assertEquals(rooms.get(0).getTotalPrice(), rooms.get(0).getDpsMappingData().getDistributions().get(0).getRatePrice(), 0.01);
    }

    private List<HotelModel> search(int roomCount) {
        HotelSearchByRegionPostModel post = new HotelSearchByRegionPostModel();
        post.setRegionID("71406");
        post.setCheckInDate(day(20) + "T00:00:00.000Z");
        post.setCheckOutDate(day(23) + "T00:00:00.000Z");
        post.setRooms(rooms(roomCount));
        Delivery<List<HotelModel>> found = new Delivery<>();
        new HotelSearchByRegionRoutine(manager, found, post, settings("USD")).run();
        return found.result();
    }

    private static List<HotelRoomPostModel> rooms(int count) {
        List<HotelRoomPostModel> rooms = new ArrayList<>();
        for (int k = 0; k < count; k++) {
            HotelRoomPostModel room = new HotelRoomPostModel();
            room.setAdultNum(2);
            rooms.add(room);
        }
        return rooms;
    }
}
