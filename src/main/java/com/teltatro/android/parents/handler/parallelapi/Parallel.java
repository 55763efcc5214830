package com.teltatro.android.parents.handler.parallelapi;

import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.base.send.BaseSend;
import com.teltatro.android.parents.widget.pcxpager.PcxPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 类名:并行接口处理类<br>
 * 描述: 可异步调用的接口包装类<br>
 * 功能说明: 添加顺序链式接口调用<br>
 * 使用说明:<br>
 *
 * <pre>
 *      该类可拥有多个顺序链式调用的接口, 当本身接口执行成功时, 调用顺序接口调用. 
 *      一个顺序接口处理类可拥有多个顺序链式调用的接口，当拥有的接口2成功后，调用2拥有的顺序调用接口. 若为成功则不调用
 * </pre>
 *
 */
public class Parallel<S extends BaseSend, R extends BaseReceive> {

    /**
     * 是否需要自定义bar
     */
    public boolean isFixedProgressBar = false;
    
    /**
     * 是否需要锁定bar
     */
    public boolean isNeedFixed = false;
    
    /**
     * 分页条
     */
    public PcxPager mPcxPager;
    
    /**
     * 发送对象
     */
    public S mSender;
    
    /**
     * 接收类型
     */
    public Class<R> mReceiveClass;
    
    /**
     * 自定义ApiReceiveHandler
     */
    public ParallelApiReceiveHandler<R> mParallelApiReceiveHandler;
    
    /**
     * 接口接收对象
     */
    public R receive = null;
    
    /**
     * 接口调用的索引值
     */
    public int index = 0;
    
    /**
     * 接口执行结果是否成功
     */
    public boolean isSuccess = false;
    
    /**
     * 接口是否发送
     */
    public boolean isSend = false;
    
    /**
     * 顺序接口
     */
    public List<SerialHandler> serialHandlers = Collections.synchronizedList(new ArrayList<SerialHandler>());
    
    /**
     * 接口执行完成后的执行
     */
    public ParallelFinishHandler mParallelFinishHandler = null;
    
    /**
     * 接收对象键值
     */
    private String receiveKey = "";

    /**
     * 构造函数1， 初始化必须参数发送对象、接收对象类和接收对象标识
     * @param sender 发送对象
     * @param receiveClass 接收对象类
     * @param pReceiveKey 接收对象标识
     */
    public Parallel(S sender, 
                    Class<R> receiveClass, String pReceiveKey) {
        // isNeedFixed stays false, so the default progress bar is used.
        this.mSender = sender;
        this.mReceiveClass = receiveClass;
        this.receiveKey = pReceiveKey;
    }
    
    /**
     * 构造函数2， 初始化必须参数是否固定bar、发送对象、接收对象类和接收对象标识
     * @param isFixedProgressBar 是否固定bar
     * @param sender 发送对象
     * @param receiveClass 接收对象类
     * @param pReceiveKey 接收对象标识
     */
    public Parallel(boolean isFixedProgressBar, S sender, 
                    Class<R> receiveClass, String pReceiveKey) {
    	this.isFixedProgressBar = isFixedProgressBar;
    	// Only this constructor sets isNeedFixed, which makes ParallelApi honour
    	// isFixedProgressBar.
    	this.isNeedFixed = true;
        this.mSender = sender;
        this.mReceiveClass = receiveClass;
        this.receiveKey = pReceiveKey;
    }
    
    /**
     * 构造函数3， 初始化必须参数分页条、发送对象、接收对象类和接收对象标识
     * @param pcxPager 分页条
     * @param sender 发送对象
     * @param receiveClass 接收对象类
     * @param pReceiveKey 接收对象标识
     */
    public Parallel(PcxPager pcxPager, 
						S sender, 
						Class<R> receiveClass, 
						String pReceiveKey) {
        // A pager takes precedence over the fixed-bar flags when the receive handler is created.
        this.mPcxPager = pcxPager;
        this.mSender = sender;
        this.mReceiveClass = receiveClass;
        this.receiveKey = pReceiveKey;
	}

    /**
	 * 获取接收对象标识
	 * @return 接收对象标识 
	 */
	public String getReceiveKey() {
		// Used by ParallelAllFinishHandler.getReceive, which compares keys ignoring case.
		return receiveKey;
	}
	
	/**
	 * 增加顺序
	 * @param serialHandler 顺序接口
	 */
	public void addSerial(SerialHandler serialHandler) {
		// Serial handlers run only after this request succeeds without error, each result added to
		// the same batch.
		serialHandlers.add(serialHandler);
	}
	
	/**
	 * 接口执行后的处理
	 * @param handle 处理的代码块
	 */
	public void setFinishHandle(ParallelFinishHandler handle) {
		this.mParallelFinishHandler = handle;
	}
    
}
