/*
 * Shows the ambient light level from the device's light sensor. initToolbar looks through all
 * sensors once to set hasLightSensor. A click on the toggle registers this activity as the
 * listener at the fastest rate, and the next click or onPause unregisters it through stopChecking.
 * Each light event writes its first value, in lux, to the content text.
 */
package com.veldavo.smalltool.ui.activity.other

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.widget.TextView
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity

/**
 * 光线传感器
 */
class LightCheckActivity : BaseActivity() , SensorEventListener{
    /**说明*/
    private lateinit var contentText : TextView

    /**检测开关*/
    private lateinit var checkText : TextView

    /**是否有光线传感器*/
    private var hasLightSensor = false

    /**传感器管理类*/
    private var sensorManager: SensorManager? = null

    /**是否检测中*/
    private var isChecking = false

    override fun getLayoutId(savedInstanceState: Bundle?) = R.layout.activity_light_check

    override fun initViews() {
        contentText = findViewById(R.id.tv_light_content)
        checkText = findViewById(R.id.tv_light_check)
    }

    override fun initData() {
    }

    override fun initToolbar() {
        /**创建sensorManager*/
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val allSensors = sensorManager?.getSensorList(Sensor.TYPE_ALL)
        // getSensorList returns a list, which may be empty; the loop stops at the first light
        // sensor.
        for (sensor in allSensors!!) {
            if(Sensor.TYPE_LIGHT == sensor.type){
                hasLightSensor = true
                break
            }
        }
    }

    override fun initListeners() {
    }

    override fun initTitle() {
        checkText.setOnClickListener {
            if(!isChecking){
                isChecking = true
                // The label changes even without a light sensor, so the toggle still switches but
                // no readings arrive.
                checkText.setText(R.string.stop_checking)

                if (hasLightSensor) {
                    val sensor: Sensor? = sensorManager?.getDefaultSensor(Sensor.TYPE_LIGHT)

                    // SENSOR_DELAY_FASTEST is the highest rate SensorManager offers.
                    sensorManager?.registerListener(this@LightCheckActivity, sensor, SensorManager.SENSOR_DELAY_FASTEST)
                }
            }else{
                stopChecking()
            }
        }
    }

    private fun stopChecking(){
        /**取消注册*/
        isChecking = false
        checkText.setText(R.string.start_checking)
        // Unregistering with only the listener removes it from every sensor it was registered for.
        sensorManager?.unregisterListener(this)
    }

    override fun onPause() {
        super.onPause()

        // Pausing always stops checking, so after returning the user must press start again.
        stopChecking()
    }


    override fun onSensorChanged(event: SensorEvent?) {
        event?.run {
            val sensor = this.sensor
            if (sensor != null) {
                val sensorType = sensor.type
                val values = this.values
                if (sensorType == Sensor.TYPE_LIGHT) {
                    // For TYPE_LIGHT, values[0] is the illuminance in lux.
                    contentText.text = values[0].toString() + " Lux"
                }
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

}
