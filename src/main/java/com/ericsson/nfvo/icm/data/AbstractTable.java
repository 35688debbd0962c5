/*
 * Base for tables whose rows are written to and read back from one Kryo file per table. save
 * writes the whole list and loadFromFile reads it back. Both name the file after the concrete
 * subclass and build a new Kryo instance through getMarsh. getMarsh registers only ArrayList and
 * the element class that the subclass returns from classOfData. wireWeave does nothing here, and
 * subclasses override it to link their rows to other data taken from IResourceService.
 */
package com.ericsson.nfvo.icm.data;

import com.ericsson.nfvo.icm.model.Identifiable;
import com.ericsson.nfvo.icm.service.IResourceService;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.FastInput;
import com.esotericsoftware.kryo.io.FastOutput;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.esotericsoftware.kryo.serializers.CollectionSerializer;
import com.esotericsoftware.kryo.serializers.FieldSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 表抽象类，子类不可进行任何初始化工作，流程由表定义决定，创建对象时，<br/>
 * 不可出现从数据库加载数据，交叉初始化问题，<br/>
 * 外部数据由wireWeave注入后，表示数据可用 注： 只适用于非资源表参考 {@link ITable}
 *
 * @param <I>
 * @param <D>
 */
public abstract class AbstractTable<I, D extends Identifiable<I>>
        implements ITable<I, D> {
    private final static Logger logger = Logger.getLogger(AbstractTable.class);

    /**
     * Returns null when the file does not exist, and also when reading fails, because that
     * exception is logged and not rethrown. An IOException can come only from closing the streams.
     */
    public List<D> loadFromFile(String basePath) throws IOException {
        String fileName = fileNameOf(basePath);
        File file = new File(fileName);
        if (!file.exists()) {
            return null;
        }

        logger.info("to load data from file " + fileName);

        FileInputStream fis = null;
        Input input = null;
        List<D> dataList = null;
        Kryo kryo = getMarsh();
        try {
            fis = new FileInputStream(fileName);
            input = new FastInput(fis);
            // Reads the list as an ArrayList, the collection class registered in getMarsh. The
            // file must have been written with the same element class.
            dataList = kryo.readObject(input, ArrayList.class);

            logger.info("loaded data from file " + fileName);
        } catch (Exception e) {
            logger.error("loading file " + fileName + " exception", e);
        } finally {
            if (input != null) {
                input.close();
            }
            if (fis != null) {
                fis.close();
            }
        }

        return dataList;
    }

    /**
     * For example, "/data/tables" and "/data/tables/" both give "/data/tables/CMAdapterInfos.kryo"
     * for the CMAdapterInfos subclass. A null basePath throws a NullPointerException.
     */
    protected String fileNameOf(String basePath) {
        if (basePath.endsWith("/"))
            return basePath + getClass().getSimpleName() + ".kryo";
        else
            return basePath + "/" + getClass().getSimpleName() + ".kryo";
    }

    /**
     * Unlike loading, write errors propagate to the caller. Because any old file is deleted first,
     * a failed write leaves no earlier copy, only whatever was partly written.
     */
    public void save(List<D> data, String basePath) throws IOException {
        String fileName = fileNameOf(basePath);

        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }

        File parentDir = file.getParentFile();
        if (parentDir != null && !parentDir.exists()) {
            parentDir.mkdirs();
        }

        logger.info("to save data on file " + fileName);

        FileOutputStream fos = null;
        Output output = null;
        Kryo kryo = getMarsh();
        try {
            fos = new FileOutputStream(fileName);
            output = new FastOutput(fos);

            // data must be an ArrayList with no null elements. Registration is required, and
            // ArrayList is the only collection class registered, with elements declared non-null.
            kryo.writeObject(output, data);

            logger.info("saved data on file " + fileName);
        } finally {
            if (output != null) {
                output.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * 返回序列化列表元素class对象实例，子类重载
     *
     * @return
     */
    protected abstract Class<D> classOfData();

    /**
     * Creates a new Kryo on each call, so no serializer state is shared between loads and saves.
     * With registration required, any class Kryo meets that is neither registered here nor among
     * its built-in defaults makes reading or writing fail.
     */
    public Kryo getMarsh() {
        Class<D> dataCls = classOfData();
        Kryo kryo = new Kryo();
        kryo.setRegistrationRequired(true);
        kryo.register(dataCls, new FieldSerializer<>(kryo, dataCls));
        @SuppressWarnings("unchecked") FieldSerializer<D> ser = (FieldSerializer<D>) kryo
                .getRegistration(dataCls).getSerializer();
        CollectionSerializer serializer = new CollectionSerializer();
        serializer.setElementsCanBeNull(false);
        // Fixing the element class lets each element be written without a class tag. The list must
        // therefore hold only instances of exactly this class.
        serializer.setElementClass(dataCls, ser);
        kryo.register(ArrayList.class, serializer);
        return kryo;
    }

    /**
     * The default does nothing, for tables with no links to other tables.
     */
    public void wireWeave(IResourceService resourceService) {

    }
}
