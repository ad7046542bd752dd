attribute vec4 a_position;
attribute vec2 a_texCoord0;
uniform mat4 u_projTrans;
varying vec2 v_blurCoords;

void main() {
    v_blurCoords = a_texCoord0;
    gl_Position = u_projTrans * a_position;
}
