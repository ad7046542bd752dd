#ifdef GL_ES
precision mediump float;
#endif
varying vec2 v_blurCoords;
uniform sampler2D u_texture;
uniform vec2 u_step;

// averages a pixel with its neighbours u_step away on either side
void main() {
    gl_FragColor = (texture2D(u_texture, v_blurCoords - u_step) + texture2D(u_texture, v_blurCoords)
            + texture2D(u_texture, v_blurCoords + u_step)) / 3.0;
}
